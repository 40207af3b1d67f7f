/*
 * Carries a location update from the host app to plugins. It holds the raw location object passed
 * to the constructor, plus coordinates, bearing and address parts that callers fill in as public
 * fields.
 */
package core.pluginevent;

/**
 * 主程序通知插件用户的定位更新
 */

public class LocationEvent {
    /**
     * Defaults to 0; nothing in this class reads it.
     */
    public int flag = 0;
    public Object object;
    public double latitude;
    public double lontitude;
    public float bearing;
    public String province;
    public String city;
    public String district;
    public String street;
    public String addrStr;

    public LocationEvent(Object o) {
        object = o;
    }

    /**
     * Returns the constructor's object unchanged, with no cast or type check.
     */
    public Object getAMapLocation() {
        return object;
    }

    @Override
    public String toString() {
        return "LocationEvent{" +
                "flag=" + flag +
                ", object=" + object +
                ", latitude=" + latitude +
                ", lontitude=" + lontitude +
                ", bearing=" + bearing +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", district='" + district + '\'' +
                ", street='" + street + '\'' +
                ", addrStr='" + addrStr + '\'' +
                '}';
    }
}
