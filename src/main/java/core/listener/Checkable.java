/*
 * Declares a single check method that reports a validation result as a ResponseMsgBean.
 */
package core.listener;

import core.bean.ResponseMsgBean;

public interface Checkable {
    ResponseMsgBean check();
}
