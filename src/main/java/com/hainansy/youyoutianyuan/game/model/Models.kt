package com.hainansy.youyoutianyuan.game.model

class VmAccountInfo(val userData: UserData? = null) {
    class UserData(val photoUrl: String? = null, val userId: String? = null, val nickName: String? = null)
}

class ActivePageData

class YesterdayData

class SignData

class WithdrawData

class WithdrawRecord

/** 回给游戏脚本的结果 */
class ResultCall(val result: String, val origin: Int = 0)
