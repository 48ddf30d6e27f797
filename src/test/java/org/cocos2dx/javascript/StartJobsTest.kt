package org.cocos2dx.javascript

import com.hainansy.youyoutianyuan.remote.model.VmConf
import org.junit.Assert.assertEquals
import org.junit.Test
import support.AppTest

class StartJobsTest : AppTest() {

    @Test
    fun startFetchesConfig() {
        reply("/shua-youyouty/app/common", """{"code":0,"data":{"showInsertAd":false,"insertSkipTimes":4,"review":true}}""")
        launch()
        request("/shua-youyouty/app/common")
        settle { VmConf.remembered != null }
        assertEquals(4, VmConf.rememberedNN().insertSkipTimes)
        assertEquals(true, VmConf.rememberedNN().review)
    }
}
