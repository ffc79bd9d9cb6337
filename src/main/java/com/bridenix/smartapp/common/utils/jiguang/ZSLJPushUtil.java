/*
 * Registers JPush tags or an alias for this device. onTagAliasAction picks the mode from the type
 * string and validates the input through getInPutTags or getInPutAlias. It packs the result into a
 * TagAliasBean with ACTION_SET, and handleAction then calls JPushInterface.setTags or setAlias
 * with the current sequence. Invalid or empty input returns early without calling JPush, and only
 * the alias path shows toasts. getInstance supplies one shared instance, and each call stores its
 * Context in mContext for those toasts.
 */
package com.bridenix.smartapp.common.utils.jiguang;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.bridenix.androidlibrary.utils.ToastUtils;
import com.bridenix.androidlibrary.utils.ZSLLogUtil;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZSLJPushUtil {

    private static ZSLJPushUtil mInstance;
    private Context mContext;
    /**
     * Passed unchanged to every JPush call; nothing here changes it, so requests reuse 1 unless a
     * caller sets it.
     */
    public int sequence = 1;

      /**
       * Creates the shared instance lazily, checking again inside a class lock.
       */
      public static  ZSLJPushUtil getInstance() {
        if (mInstance == null) {
            synchronized (ZSLJPushUtil.class) {
                if (mInstance == null) {
                    mInstance = new ZSLJPushUtil();
                }
            }
        }
        return mInstance;
    }

    public final int ACTION_SET = 2;

    /**
     * type must be exactly tag or alias, and other values return at once. A null type throws from
     * the string switch, and tag mode iterates sTagItme, so that list must not be null.
     */
    public void onTagAliasAction(Context context, String type, List<String> sTagItme, String aliasName) {
        mContext = context;
        Set<String> tags = null;
        String alias = null;
        boolean isAliasAction = false;
        int action = 0;
        switch (type) {

            case "tag":
                // One invalid tag discards the whole list, without a toast.
                tags = getInPutTags(sTagItme);
                ZSLLogUtil.i("你好","注册"+ tags);

                if (tags == null) {
                    return;
                } else {

                    action = ACTION_SET;
                }
                break;
            case "alias":
                isAliasAction = true;
                alias = getInPutAlias(aliasName);
                if (TextUtils.isEmpty(alias)) {
                    return;
                }
                action = ACTION_SET;
                break;
            default:
                return;
        }



        TagAliasBean tagAliasBean = new TagAliasBean();
        tagAliasBean.action = action;
        if (isAliasAction) {
            tagAliasBean.alias = alias;
        } else {
            tagAliasBean.tags = tags;
        }
        tagAliasBean.isAliasAction = isAliasAction;
        handleAction(mContext, sequence, tagAliasBean);
    }


    /**
     * Skips null entries and drops duplicates while keeping first order. Returns null if any tag
     * fails validation or if none remain. Example: [a, a, null] gives {a}; [a, b c] gives null
     * because a space is not allowed.
     */
    public Set<String> getInPutTags(List<String> sTagItme) {
        Set<String> tagSet = new LinkedHashSet<String>();
        for (String s : sTagItme) {
            if (s == null) {
                continue;
            }

            ZSLLogUtil.i("你好","注册===>"+ s+"===="+ isValidTagAndAlias(s));
            if (!isValidTagAndAlias(s)) {
                tagSet = null;
                return tagSet;
            }
            tagSet.add(s);
        }

        //For push, alias is OK to be null, tags must not empty.
        if (tagSet.isEmpty()) {
            tagSet = null;
        }
        return tagSet;
    }

    /**
     * Shows a toast and returns null for an empty or invalid alias.
     */
    private String getInPutAlias(String alias) {
        if (TextUtils.isEmpty(alias)) {
            ToastUtils.showToast(mContext, "alias不能为空");
            return null;
        }
        if (!isValidTagAndAlias(alias)) {
            ToastUtils.showToast(mContext, "格式不对");
            return null;
        }
        return alias;
    }

    private class TagAliasBean {
        int action;
        Set<String> tags;
        String alias;
        boolean isAliasAction;

        @Override
        public String toString() {
            return "TagAliasBean{" +
                    "action=" + action +
                    ", tags=" + tags +
                    ", alias='" + alias + '\'' +
                    ", isAliasAction=" + isAliasAction +
                    '}';
        }
    }

    // 检查 Tag 和 alias 的输入合法性
    private boolean isValidTagAndAlias(String s) {
        // Accepts one or more of: CJK ideographs U+4E00 to U+9FA5, digits, ASCII letters and
        // _!@#$&*+=.| so user_1 passes and a-b fails.
        Pattern p = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");
        Matcher m = p.matcher(s);
        return m.matches();
    }

    // 取得 tag 并设置
    // 取得 alias 并设置
    // 调用 JPush 接口来设置时，需传入序列号。
    private void handleAction(Context context, int sequence, TagAliasBean tagAliasBean) {
        // A null bean or an action other than ACTION_SET does nothing.
        if (tagAliasBean != null) {
            if (tagAliasBean.isAliasAction) {
                switch (tagAliasBean.action) {
                    case ACTION_SET:
                        JPushInterface.setAlias(context, sequence, tagAliasBean.alias);
                        break;
                }
            } else {
                switch (tagAliasBean.action) {
                    case ACTION_SET:
                        JPushInterface.setTags(context, sequence, tagAliasBean.tags);
                        break;
                }
            }
        }
    }

}
