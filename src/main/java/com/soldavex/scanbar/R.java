package com.soldavex.scanbar;

/** Application resource identifiers. */
public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int main_color = 2131034654;
    public static int white = 2131034913;
    public static int black = 2131034145;
    public static int purple_200 = 2131034884;
    public static int purple_500 = 2131034885;
    public static int purple_700 = 2131034886;
    public static int teal_200 = 2131034907;
    public static int teal_700 = 2131034908;
  }

  public static final class drawable {
    private drawable() {}

    public static int ic_goods_name = 2131165366;
    public static int ic_price_purchase = 2131165379;
    public static int ic_price_retail = 2131165380;
    public static int ic_brand = 2131165349;
    public static int ic_size = 2131165386;
    public static int ic_storage = 2131165387;
    public static int ic_shelves = 2131165385;
    public static int ic_supplier = 2131165388;
    public static int ic_wechat = 2131165392;
    public static int ic_bill = 2131165348;
    public static int ic_expend = 2131165365;
    public static int ic_barcode = 2131165347;
    public static int ic_edit = 2131165362;
    public static int ic_collapse = 2131165360;
    public static int ic_history_bill = 2131165367;
    public static int ic_refresh = 2131165383;
    public static int ic_add = 2131165344;
    public static int scan_white = 2131165472;
    public static int zoom_in_white = 2131165506;
    public static int zoom_out_white = 2131165507;
    public static int wait_bill = 2131165505;
    public static int copy = 2131165334;
    public static int ic_template_white = 2131165390;
    public static int ic_excel = 2131165364;
    public static int teaching = 2131165500;
    public static int unit_transform_vip = 2131165504;
    public static int flash_off = 2131165340;
    public static int flash_on_white = 2131165341;
    public static int logo_320 = 2131165395;
    public static int logo_108 = 2131165394;
    public static int service = 2131165495;
    public static int reboot = 2131165469;
    public static int advice = 2131165304;
    public static int ic_add_employee = 2131165345;
    public static int ic_camera = 2131165356;
    public static int ic_clean_up = 2131165357;
    public static int ic_delete_account = 2131165361;
    public static int ic_employee = 2131165363;
    public static int ic_launcher_background = 2131165369;
    public static int ic_launcher_foreground = 2131165370;
    public static int ic_period = 2131165378;
    public static int ic_printer = 2131165381;
    public static int ic_privacy = 2131165382;
    public static int ic_template = 2131165389;
    public static int ic_unit = 2131165391;
    public static int prodlib_vip = 2131165468;
    public static int recycle = 2131165470;
    public static int scan = 2131165471;
    public static int setting = 2131165496;
    public static int statistics = 2131165497;
    public static int stock_in = 2131165498;
    public static int stock_out = 2131165499;
    public static int expend = 2131165508;
    public static int ic_close = 2131165509;
    public static int input_add_icon = 2131165510;
    public static int input_delete_icon = 2131165511;
    public static int input_edit_icon = 2131165512;
    public static int input_minus_icon = 2131165513;
    public static int input_search_icon = 2131165514;
    public static int left = 2131165515;
    public static int weixin = 2131165516;
  }

  public static final class layout {
    private layout() {}

    public static int activity_demo_api_request = 2131427356;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131558400;
    public static int ic_launcher_round = 2131558401;
  }

  public static final class raw {
    private raw() {}

    public static int ac = 2131689472;
    public static int bi = 2131689473;
    public static int bs = 2131689474;
    public static int error = 2131689475;
    public static int minus1 = 2131689476;
    public static int n0 = 2131689477;
    public static int n00 = 2131689478;
    public static int n1 = 2131689479;
    public static int n2 = 2131689480;
    public static int n3 = 2131689481;
    public static int n4 = 2131689482;
    public static int n5 = 2131689483;
    public static int n6 = 2131689484;
    public static int n7 = 2131689485;
    public static int n8 = 2131689486;
    public static int n9 = 2131689487;
    public static int plus1 = 2131689488;
    public static int point = 2131689489;
    public static int save = 2131689490;
    public static int warning_import_code = 2131689491;
    public static int warning_unknown_code = 2131689492;
  }

  public static final class string {
    private string() {}

    public static int app_name = 2131755037;
    public static int login = 2131755129;
    public static int register = 2131755244;
    public static int password = 2131755235;
    public static int phone_number = 2131755241;
    public static int wechat_login = 2131755283;
    public static int add_bill = 2131755035;
    public static int save_failure = 2131755245;
    public static int save_success = 2131755246;
    public static int bill_list_title = 2131755040;
    public static int bill_list_error = 2131755039;
    public static int action_cancel = 2131755284;
    public static int action_delete = 2131755285;
    public static int barcode_title = 2131755286;
    public static int count = 2131755287;
    public static int jot_down = 2131755288;
    public static int position = 2131755289;
    public static int such_name = 2131755290;
    public static int such_price = 2131755291;
    public static int vipCenter_back = 2131755292;
  }

  public static final class style {
    private style() {}

    public static int Theme_ScanBar = 2131821176;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 2131951616;
    public static int data_extraction_rules = 2131951617;
    public static int file_paths = 2131951618;
  }
}
