// Stand-in for ShareSDK: hands out a stand-in platform by name.
package cn.sharesdk.framework;

public class ShareSDK {

    public static Platform getPlatform(String name) {
        return new Platform();
    }
}
