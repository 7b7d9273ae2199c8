package com.soldavex.scanbar.api.server

/**
 * 服务器返回 token 过期（error_code "401"）时抛出，调用方刷新 token 后重试
 */
class TokenExpiredException(message: String = "token已过期") : Exception(message)
