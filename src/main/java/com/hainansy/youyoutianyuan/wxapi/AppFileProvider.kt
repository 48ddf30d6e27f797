package com.hainansy.youyoutianyuan.wxapi

import androidx.core.content.FileProvider

/**
 * 分享图片的 FileProvider，authority 为本类名
 */
class AppFileProvider : FileProvider()
