package share

import net.ServerConfig

@Suppress("unused")
object ShareLinkHelper {

    /**
     * Appends the common parameters to an absolute URL.
     */
    fun resolveUrl(url: String): String {
        return ShareUrlBuilder.create(url)
                .addCommonParams()
                .getUrl()
    }

    /**
     * @param url should remove server parts
     * @return ShareUrlBuilder
     */
    fun fromShortUrl(url: String): ShareUrlBuilder {
        // url is concatenated directly after baseUrl with no separator added, so it must be only
        // the path part.
        return ShareUrlBuilder.create(ServerConfig.webHost() + url)
                .addCommonParams()
    }

    /**
     * @param url should remove server parts
     * @return String
     */
    fun resolveShortUrl(url: String): String {
        return fromShortUrl(url).getUrl()
    }
}
