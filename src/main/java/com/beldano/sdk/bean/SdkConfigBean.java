/*
 * Full SDK configuration response: data groups login types, links and menus, customer service,
 * report keys, switches, channel numbers, float ball, icons, broadcast, name-auth limits, domains,
 * report proportions, ad ids and an ad block. The lists and the channel_ad map start empty and the
 * strings start empty, but every nested block starts null, so readers must check a block before
 * reading its fields. Constants stores LinkBean lists and a KefuBean of these nested types.
 */
package com.beldano.sdk.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.beldano.sdk.base.BaseHttpResult;

/**
 * SDK 配置（App/v50/config），DataBean 也缓存在本地
 */
public class SdkConfigBean extends BaseHttpResult {
    public DataBean data;

    public static class DataBean {
        /**
         * is_minigame, is_privacy_modal and the other top-level flags are ints that read 0 until
         * set.
         */
        public int is_minigame;
        public int is_privacy_modal;
        public List<String> login_type1 = new ArrayList<>();
        public List<String> login_type2 = new ArrayList<>();
        public ClientOnekeyBean aliyun_client_onekey;
        /**
         * link and h5_menu share the LinkBean type, a key plus url pair; Constants.LINK_DATA_LIST
         * holds that same type.
         */
        public List<LinkBean> link = new ArrayList<>();
        public List<LinkBean> h5_menu = new ArrayList<>();
        public List<String> pay_type = new ArrayList<>();
        public KefuBean kefu;
        public String kefu_menu = "";
        public String pc_charge_menu = "";
        public String brand = "";
        public DCBean dc;
        public BindPhoneBean bind_phone;
        public SwitchBean switch_data;
        public PayNoBean pay_no;
        public FloatBallBean float_ball;
        public IconBean icon;
        public String menu = "";
        public String name_auth_menu = "";
        public BroadcastBean broadcast;
        public ArderBean arder;
        /**
         * This refers to the nested DataBean.AuthNameBean, which shadows the top-level response
         * class AuthNameBean of the same simple name inside DataBean.
         */
        public AuthNameBean name_auth;
        public DomainBean domain;
        public String ad_back_type = "";
        public ReportBean report;
        /**
         * Same Map<String, String> type as Constants.CONFIG_AD_IDS.
         */
        public Map<String, String> channel_ad = new HashMap<>();
        public String h5_pay = "";
        public int is_role_report;
        public int is_client_ad_report;
        public int is_no_network;
        public int is_crash_log;
        public int update_type;
        public int is_socket_log;
        public AdvBean adv;
        // 本地标记：是否还要展示隐私弹窗
        public boolean localShowPrivacy;

        public static class ClientOnekeyBean {
            // 本机号码认证密钥（XXTEA 加密）
            public String android = "";
        }

        public static class LinkBean {
            public String key = "";
            public String url = "";
        }

        public static class KefuBean {
            public String qq = "";
            public String weixin = "";
            public String phone = "";
            public String contact_kefu = "";
        }

        /**
         * is_report_to_dc_v2 and is_report_to_dc_v3 are separate int flags, so both can be set at
         * once.
         */
        public static class DCBean {
            public int is_report_to_dc_v2;
            public int is_report_to_dc_v3;
            public String alias = "";
            // 上报密钥（XXTEA 加密）
            public String key = "";
            public String awsdk_alias = "";
            public String awsdk_key = "";
        }

        public static class BindPhoneBean {
            public int is_pop;
            public int reg_after_day;
        }

        /**
         * Every switch is an int, so an unset switch reads 0.
         */
        public static class SwitchBean {
            public int is_sleep;
            public int is_full_screen;
            public int is_fast_login;
            public int is_show_login;
            public int is_bind_visitor;
            public int is_play;
            public int is_privacy_checked;
            public int is_permission_desc;
            public int is_youlianghui;
            public int is_youlianghui2;
        }

        /**
         * alipay and weixin are ints, the same type as the ALI_PAY_CHANNEL_NO and
         * WX_PAY_CHANNEL_NO defaults in Constants.
         */
        public static class PayNoBean {
            public int alipay;
            public int weixin;
        }

        public static class FloatBallBean {
            public int is_float;
            public int is_show_banner;
            public int float_offset;
        }

        public static class IconBean {
            public int scale;
            public String left = "";
            public String middle = "";
            public String right = "";
        }

        public static class BroadcastBean {
            public int height;
            public int is_open;
        }

        public static class ArderBean {
            // 无网络提示时间
            public int no_network_time;
        }

        /**
         * Its int limits have the same types as HOLIDAY_LIMIT, WORKDAY_LIMIT, EXP_LIMIT and
         * EXPIRE_GUIDE in Constants, while is_holiday is an int here but IS_HOLIDAY is a boolean
         * there.
         */
        public static class AuthNameBean {
            public String name_auth_strategy = "";
            public int is_holiday;
            public int holiday_limit;
            public int workday_limit;
            public int exp_limit;
            public int expire_guide;
            public String msg = "";
            public String change_type = "";
            public String gift_code = "";
            public String gift_img = "";
            public int is_show_switch;
        }

        public static class DomainBean {
            public String API_BASE_URL_PHP = "";
            public String PAY_URL = "";
            public String API_BASE_URL_GO = "";
            public String CHANNEL_REPORT = "";
            public String EVENT_URL = "";
            public String EVENT_URL_V3 = "";
        }

        /**
         * The three proportions and since_return_period are ints defaulting to 0; Constants gives
         * SINCE_RETURN_PERIOD a large default instead.
         */
        public static class ReportBean {
            public int activate;
            public int reg;
            public int pay;
            public int since_return_period;
        }

        public static class AdvBean {
            /**
             * Apart from localShowPrivacy, is_show is the only boolean in this configuration;
             * every other flag is an int.
             */
            public boolean is_show;
            public String img_full = "";
            public String img_normal = "";
            public String jump_url = "";
            public String package_name = "";
        }
    }
}
