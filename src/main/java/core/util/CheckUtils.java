/*
 * Validates Checkable objects by reflection and compares dotted version strings. check rejects a
 * null bean and then calls checkMust. checkMust walks the object's declared fields, uses
 * getMustValue to see whether a field carries CheckMust with value true, and uses isNull to see
 * whether that field holds null. The first such field ends the scan with code -1; otherwise the
 * result is code 0, "ok".
 */
package core.util;

import android.support.annotation.NonNull;

import core.anum.CheckMust;
import core.bean.ResponseMsgBean;
import core.listener.Checkable;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

/**
 * 检查工具类
 */

public class CheckUtils {

    public static ResponseMsgBean check(@NonNull Checkable bean) {
        if (bean == null) {
            return new ResponseMsgBean(-1, "checkable is null");
        } else
            return checkMust(bean);


    }

    public static ResponseMsgBean checkMust(@NonNull Checkable checkable) {
        try {
            // getDeclaredFields returns only the fields declared on the concrete class, so
            // inherited fields are never checked.
            Field[] fields = checkable.getClass().getDeclaredFields();
            if (fields == null)
                return new ResponseMsgBean(0, "ok");

            for (Field field : fields) {
                // Needed so that isNull can read private fields.
                field.setAccessible(true);
                boolean must = getMustValue(field);
                if (must) {
                    boolean isNull = isNull(checkable, field);
                    if (isNull)

                        return new ResponseMsgBean(-1, field.getName() + "must not be null");

                }
            }

        } catch (Exception e) {

        }

        // Reached when no required field is null, and also after any exception inside the loop.
        return new ResponseMsgBean(0, "ok");

    }


    /**
     * Returns the value of the first CheckMust annotation on the field, or false when there is
     * none, so unannotated fields are never required.
     */
    private static boolean getMustValue(Field field) {
        boolean mustValue = false;
        Annotation[] annotations = field.getAnnotations();
        if (annotations != null && annotations.length != 0) {
            CheckMust checkMust = null;
            Annotation annotation = null;
            for (int i = 0; i < annotations.length; i++) {
                annotation = annotations[i];
                if (annotation instanceof CheckMust) {
                    checkMust = (CheckMust) annotation;
                    break;
                }

            }

            if (checkMust != null) {
                mustValue = checkMust.value();
            }
        }
        return mustValue;
    }

    /**
     * A read failure counts as not null, so a field that cannot be read passes the check.
     */
    private static boolean isNull(Object object, Field field) {
        boolean isNull = false;
        try {
            Object value = field.get(object);
            if (value == null) {
                isNull = true;
            }
        } catch (Exception e) {

        }

        return isNull;

    }

    /**
     * 大于返回正数 小于返回负数 等于返回0
     *
     * @param version1
     * @param version2
     * @return
     */
    public static int compareVersion(String version1, String version2) {
        if (version1.equals(version2))
            return 0;

        String[] version1Array = version1.split("\\.");
        String[] version2Array = version2.split("\\.");
        int minLen = Math.min(version1Array.length, version2Array.length);
        int diffLength = version1Array.length - version2Array.length;
        int diff;
        int i;
        for (i = 0; i < minLen; i++) {
            diff = Integer.parseInt(version1Array[i]) - Integer.parseInt(version2Array[i]);
            if (diff != 0) {
                return diff;
            }
        }
        if (diffLength == 0) {
            return 0;
        } else if (diffLength > 0) {
            // 如果位数不一致，比较多余位数
            for (i = minLen; i < version1Array.length; i++) {
                int back = Integer.parseInt( version1Array[i]);
                if (back!= 0) {
                    return back;
                }
            }
        } else {
            for (i = minLen; i < version2Array.length; i++) {
                int back = Integer.parseInt(version2Array[i]);
                if (back != 0) {
                    return -back;
                }
            }
        }

        return  0;
    }

}
