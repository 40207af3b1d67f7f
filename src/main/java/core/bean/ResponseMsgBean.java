/*
 * A plain holder of a numeric code and a message, with a toString that prints both.
 */
package core.bean;

public class ResponseMsgBean {
    public int code;
    public String msg;

    public ResponseMsgBean(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "ResponseMsgBean{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
