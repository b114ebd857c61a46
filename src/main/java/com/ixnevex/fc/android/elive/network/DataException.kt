package com.ixnevex.fc.android.elive.network

/** 接口返回的数据不可用 */
class DataException(val code: Int, msg: String, val data: Any?) : RuntimeException(msg)
