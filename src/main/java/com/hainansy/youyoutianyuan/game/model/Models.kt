/*
 * Response models for the game pages. Every field has a default, so a field missing from the
 * response keeps its default. ResultCall holds a result word, such as "success" or "fail", plus an
 * origin, and NativeCallCocosBridge sends it back to the game script as JSON.
 */
package com.hainansy.youyoutianyuan.game.model

class VmAccountInfo(val userData: UserData? = null) {
    class UserData(val photoUrl: String? = null, val userId: String? = null, val nickName: String? = null)
}

class ActivePageData(val weals: List<Weal>? = null) {
    class Weal(val id: Int = 0, val title: String? = null)
}

class YesterdayData(val cash: String? = null)

class SignData(val signDays: Int = 0, val products: List<Product>? = null) {
    class Product(val id: Int = 0, val title: String? = null)
}

class WithdrawData

class WithdrawRecord

/** 回给游戏脚本的结果 */
class ResultCall(val result: String, val origin: Int = 0)
