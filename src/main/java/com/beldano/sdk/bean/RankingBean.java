/*
 * Ranking banner list; each entry gives an id, image and jump URL, and isShow starts false.
 */
package com.beldano.sdk.bean;

import java.util.List;

import com.beldano.sdk.base.BaseHttpResult;

/**
 * 排行榜横幅
 */
public class RankingBean extends BaseHttpResult {
    public List<DataBean> data;

    public static class DataBean {
        public String banner_id = "";
        public String img_normal = "";
        public String jump_url = "";
        // 本地标记：已展示
        public boolean isShow;
    }
}
