/*
 * Reports a share action that ends in completion, error or cancellation; each call carries a map
 * and an int.
 */
package core.util;

import java.util.HashMap;
import java.util.Map;

public interface ShareResultListener {
    void onComplete(Map<Object, Object> map, int li2, HashMap<String, Object> strMap);

    void onError(Map<Object, Object> map, int li2, Throwable throwable);

    void onCancel(Map<Object, Object> map, int li2);

}
