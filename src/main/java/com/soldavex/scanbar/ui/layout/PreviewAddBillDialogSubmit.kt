package com.soldavex.scanbar.ui.layout

// No-op submit handler used by the AddBillDialog preview.
private object PreviewAddBillDialogSubmit : (String, Boolean, Boolean) -> Unit {
    /**
     * Arguments are discarded; the single object instance captures no state.
     */
    override fun invoke(name: String, isMerge: Boolean, isScanOnlyProdLib: Boolean) {}
}
