/*
 * Central constants shared across the program: yes/no flags, response codes and messages, language
 * and time-zone identifiers, token error codes, organization node prefixes, training exam and
 * question status values, and cache key prefixes. Each group lives in an abstract inner class that
 * is never instantiated. Its static final members are compile-time constants, so they are reached
 * as ConstantsUtil.CommonCode.SUCCESS_CODE and the like, and their values are copied into the code
 * that reads them. Values with the same meaning are not shared between groups: CommonCode and
 * CommonMessage both define IS_EXIST, and Organize and OrganizeCode repeat the same prefixes, so
 * changing one copy leaves the other as it was.
 */
package com.teldatro.utils;

/**
 * @Description 公用常量类
 */
public class ConstantsUtil {



    /**
     * 通用 返回 true
     */
    public static final int COMMON_TRUE = 1;

    /**
     * 通用 返回 false
     */
    public static final int COMMON_FALSE = 0;

    /*
     * sso token解析地址
     */
    public static final String PARSE_TOKEN_URL = "/teldatro-sso/token/parseToken";

    /**
     * 默认语言
     */
    public static final String DEFAULT_LANG = "SIMPLIFIED_CHINESE";

    /**
     * Language identifiers besides DEFAULT_LANG; each is an uppercase word or phrase joined with
     * underscores, in the same form as SIMPLIFIED_CHINESE.
     */
    public static final String LANG_ENGLISH = "ENGLISH";

    public static final String LANG_TRADITIONAL_CHINESE = "TRADITIONAL_CHINESE";

    public static final String LANG_FRENCH = "FRENCH";

    public static final String LANG_GERMAN = "GERMAN";

    public static final String LANG_ITALIAN = "ITALIAN";

    public static final String LANG_JAPANESE = "JAPANESE";

    public static final String LANG_KOREAN = "KOREAN";

    /**
     * Unlike the others, this value is a country name rather than a language name; it is used as
     * it stands.
     */
    public static final String LANG_INDONESIA = "INDONESIA";

    /**
     * TAIWAN and TRADITIONAL_CHINESE are distinct strings, so code matching one does not match the
     * other.
     */
    public static final String LANG_TAIWAN = "TAIWAN";

    /**
     * 默认时区
     */
    public static final String DEFAULT_TIME_ZONE = "GMT+8:00";

    /**
     * token 不存在
     */
    public static final String TOKEN_NOT_EXIT = "9990001";

    /**
     * token 已过期
     */
    public static final String TOKEN_EXPIRATION = "9990002";

    /**
     * 其他状态码
     *
     */
    public abstract class CommonCode {

        /*
         * 成功返回码
         */
        public static final String SUCCESS_CODE = "1";

        /*
         * 失败返回码
         */
        public static final String ERROR_CODE = "2";

        /*
         * 已存在
         */
        public static final String IS_EXIST = "3";

        /**
         * 文件格式错误
         */
        public static final String FILE_FORMAT_ERROR = "4";

        /**
         * 参数错误
         */
        public static final String PARAM_ERROR_CODE = "0";

        /**
         * 未登陆
         */
        public static final String UN_LOGINED_CODE = "-99";


        /**
         * 未注册
         */
        public static final String UN_REGIST_CODE = "5";


        /**
         * 已注册
         */
        public static final String REGIST_CODE = "6";
    }

    /*
     * 组织节点前缀
     */
    public abstract class Organize {

        /*
         * 企业前缀
         */
        public static final String ENTERPRISE_PREFIX = "G_";

        /*
         * 机构前缀
         */
        public static final String ORGANIZE_PREFIX = "O_";

        /*
         * 部门前缀
         */
        public static final String DEPART_PREFIX = "D_";

        /*
         * 区域前缀
         */
        public static final String AREA_PREFIX = "A_";

        /*
         * 门店前缀
         */
        public static final String SHOP_PREFIX = "S_";
    }

    /*
     * 培训导航类型
     */
    public abstract class TrainingNavType {

        /*
         * 企业
         */
        public static final int ENTERPRISE_NAV = 1000000257;

    }

    /*
     * 试卷的状态 状态 0:未考试 1：待确认 2：已确认
     */
    public abstract class TrainingPaperStatus {

        /*
         * 状态 0:未考试
         */
        public static final int UNTAKETEST = 0;

        /*
         * 状态 1：待确认
         */
        public static final int PENDING = 1;

        /*
         * 状态 2：已确认
         */
        public static final int TAKETEST = 2;
    }

    /*
     * 试卷的状态 用户权限 1:未通过  2：已通过  3：抱歉，当前试卷只有指定用户可以考试！4：所有人可以考试 5： 待确认 6:满分 7 课程考试次数已达上限，不能参加考试!
     */
    public abstract class TrainingPaperUserStatus {

        /*
         * 用户权限 1:未通过
         */
        public static final int UNPASS = 1;

        /*
         * 用户权限 2：已通过
         */
        public static final int PASS = 2;

        /*
         * 用户权限 3：抱歉，当前试卷只有指定用户可以考试！
         */
        public static final int UNTAKETEST = 3;


        /*
         * 用户权限 4：所有人可以考试
         */
        public static final int TAKETEST = 4;


        /*
         * 用户权限 5： 待确认
         */
        public static final int PENDING = 5;


        /*
         * 用户权限 6:满分
         */
        public static final int FULLMARKS = 6;


        /*
         * 用户权限 7 课程考试次数已达上限，不能参加考试!
         */
        public static final int OVERDUE = 7;


    }

    /*
     * 查看答案评价等级 1.部分查看(部分查看只能看自己错误的题) 2.不能查看
     */
    public abstract class TrainingPaperLookLevel {

        /*
         * 部分查看
         */
        public static final int PartSee = 1;
    }



    /*
     * 试题的类型 0:单选题  1:问答题  2:填空题   3:多选题   4:判断题
     */
    public abstract class TrainingQuestType {

        /*
         * 单选题
         */
        public static final int SINGLE_CHOICE = 0;

        /*
         * 问答题
         */
        public static final int ESSAY_QUESTION = 1;

        /*
         * 填空题
         */

        public static final int GAP_FILLING = 2;

        /**
         * 多选题
         */
        public static final int MULTIPLE_CHOICE = 3;

        /**
         * 判断题
         */
        public static final int TRUE_OR_FALSE = 4;

    }

    /**
     * 配置参数缓存前缀
     */
    public abstract class redisKey{

        /**
         * Prefix for cached system parameters; it ends with a colon, so appending a parameter name
         * such as X gives SYS_PARAMS:X.
         */
        public static final String SYS_PARAMS = "SYS_PARAMS:";

        /**
         * Face-check prefixes end with an underscore and take the rest of their key from the
         * caller; BAIDU and FACEPP thresholds get separate prefixes, so each value is cached
         * apart.
         */
        public static final String FACE_THRESHOLD_BAIDU = "FACE_THRESHOLD_BAIDU_";

        public static final String FACE_THRESHOLD_FACEPP = "FACE_THRESHOLD_FACEPP_";

        /**
         * Interval setting for face checks, stored under its own prefix separate from the
         * thresholds.
         */
        public static final String FACE_INTERVAL = "FACE_INTERVAL_";

        /**
         * Pitch, yaw and roll are the three rotation angles; each has its own threshold prefix, so
         * the three limits are cached and changed independently.
         */
        public static final String FACE_THRESHOLD_PITCH = "FACE_THRESHOLD_PITCH_";

        public static final String FACE_THRESHOLD_YAW = "FACE_THRESHOLD_YAW_";

        public static final String FACE_THRESHOLD_ROLL = "FACE_THRESHOLD_ROLL_";
    }

    /*
     * 培训课程数据新增类型 LIVE直播   NEW最新   RECOMMEND 推荐  APPOINTMENT 预约 COLLECTION 收藏
     */
    public abstract class TrainingType {

        /*
         * 直播
         */
        public static final String LIVE = "LIVE";

        /*
         * 最新
         */
        public static final String NEW = "NEW";

        /*
         * 推荐
         */
        public static final String RECOMMEND = "RECOMMEND";

        /*
         * 预约
         */
        public static final String APPOINTMENT = "APPOINTMENT";

        /*
         * 收藏
         */
        public static final String COLLECTION = "COLLECTION";
    }


    /**
     * 应用通用提示信息
     *
     */
    public abstract class CommonMessage {

        /*
         * 成功提示
         */
        public static final String SUCCESS_MESSAGE = "请求数据成功!";

        /*
         * 出错提示
         */
        public static final String ERROR_MESSAGE = "请求数据出错!!";

        /**
         * 参数错误
         */
        public static final String PARAM_ERROR_MESSAGE = "请求参数传递错误!!";

        /**
         * 获取数据失败了
         */
        public static final String FAILED_MESSAGE = "获取数据失败!";

        /**
         * 已存在
         */
        public static final String IS_EXIST = "记录已存在";

        /**
         * 文件格式错误
         */
        public static final String FILE_FORMAT_ERROR = "文件格式错误";

        /**
         * json 数据格式错误
         */
        public static final String JSON_FORMAT_ERROR = "json格式错误";

        /**
         * Message text for the unregistered case, matching CommonCode.UN_REGIST_CODE (5).
         */
        public static final String UN_REGIST = "用户未注册";

        /**
         * Despite its name this holds message text, not a code; it pairs with
         * CommonCode.REGIST_CODE (6).
         */
        public static final String REGIST_CODE = "用户已注册";

    }

    /**
     * OSS 图片宽高字段名
     *
     */
    public abstract class Oss {

        /**
         * Key names for image width and height in OSS image data; they are case-sensitive strings,
         * so ImageWidth and imagewidth differ.
         */
        public static final String IMAGEWIDTH = "ImageWidth";

        public static final String IMAGEHEIGHT = "ImageHeight";

    }


    /**
     * Same five two-character node prefixes as Organize, with identical values, plus two more; the
     * classes do not reference each other, so a prefix edited in one must be edited in the other
     * to stay equal.
     */
    public abstract class OrganizeCode{
        public static final String ENTERPRISE_PREFIX = "G_";
        public static final String ORGANIZE_PREFIX = "O_";
        public static final String DEPART_PREFIX = "D_";
        public static final String AREA_PREFIX = "A_";
        public static final String SHOP_PREFIX = "S_";
        /**
         * Tag and flow-device prefixes exist only here, not in Organize.
         */
        public static final String TAG_PREFIX = "T_";
        public static final String FLOW_DEVICE_PREFIX = "F_";
    }



}
