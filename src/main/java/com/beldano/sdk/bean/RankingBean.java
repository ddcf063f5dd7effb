/*
 * Response listing banners, each with an id, an image and a jump link. isShow is local state that
 * starts false.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;
import java.util.List;

/**
 * 排行/活动 banner（banner/v4/rank）。
 */
public class RankingBean extends BaseHttpResult {

    public List<DataBean> data;

    public static class DataBean implements Serializable {
        public String banner_id;
        public String img_normal;
        public String jump_url;
        public boolean isShow;//本地：是否已显示
    }
}
