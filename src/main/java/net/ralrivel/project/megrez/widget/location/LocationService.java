/*
 * Wraps a single LocationClient built from the given context. Listener registration, options,
 * start and stop are passed straight to it. The default option shown here is only built, not
 * applied.
 */
package net.ralrivel.project.megrez.widget.location;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务：AppContext 持有唯一的一个，各界面注册自己的监听器后 start() 定位，
 * 离开界面时注销监听器并 stop()。
 */
public class LocationService {

    private LocationClient client;

    public LocationService(Context context) {
        client = new LocationClient(context);
    }

    public void registerListener(BDLocationListener listener) {
        client.registerLocationListener(listener);
    }

    public void unregisterListener(BDLocationListener listener) {
        client.unRegisterLocationListener(listener);
    }

    public void setLocationOption(LocationClientOption option) {
        client.setLocOption(option);
    }

    /**
     * 默认定位参数：需要地址（通知里附带的位置就是地址文字）
     */
    public LocationClientOption getDefaultLocationClientOption() {
        // Builds a new option on each call without applying it, so the address request only takes
        // effect once the caller passes it to setLocationOption.
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        return option;
    }

    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }
}
