// Stand-in for the Baidu route-search SDK's SearchResult: the error code of an answer.
package com.baidu.mapapi.search.core;

public class SearchResult {

    public ERRORNO error = ERRORNO.NO_ERROR;

    /**
     * The SDK's ERRORNO has more codes than these two, such as RESULT_NOT_FOUND.
     */
    public enum ERRORNO {
        NO_ERROR,
        // 起终点地址有歧义（拼写同百度 SDK）
        AMBIGUOUS_ROURE_ADDR
    }
}
