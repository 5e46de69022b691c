/*
 * Builds full URLs from a base and a relative address, and reduces a URL to its origin, both
 * through java.net.URI.
 */
package unnamed;

import android.text.TextUtils;

import java.net.URI;

public class UrlUtils {

    /**
     * 根据基础地址和相对地址 返回绝对地址 仅对相对地址有效。
     *
     * @param base     基础URL地址
     * @param resource 请求的URL地址 相对地址或完整地址
     * @return 返回完整的URL地址 base为空时返回空字符串
     */
    public static String resolveUrl(String base, String resource) {
        if (TextUtils.isEmpty(base)) return "";
        URI baseUri = URI.create(base);
        URI resourceUri = URI.create(resource);
        // No host means the address is relative: base path /a/b.html with img/c.png gives
        // /a/img/c.png on the base host.
        if (resourceUri.getHost() == null) {//相对地址 没有标识HOST的情况下 拼装全地址
            resource = baseUri.resolve(resourceUri).toString();
        }
        return resource;
    }


    /**
     * 根据现有URL 获取对应的网址源（协议、用户信息、主机和端口）
     */
    public static String getOrigin(String uri){
        URI u = URI.create(uri);
        URI origin = null;
        try {
            // Port -1 means none, so it is left out; path, query and fragment are dropped.
            origin = new URI(u.getScheme(), u.getUserInfo(), u.getHost(), u.getPort(), null, null, null);
        } catch (Throwable e) {
        }
        return origin.toString();
    }


}
