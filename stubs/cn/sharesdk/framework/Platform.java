// Stand-in for ShareSDK's Platform (cn.sharesdk.framework), an outside share service: the platform a share went
// to, named, as the share listeners receive it.
package cn.sharesdk.framework;

public class Platform {
    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
