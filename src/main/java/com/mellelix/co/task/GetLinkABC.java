/*
 * Only the polled script changes; reading the src property instead of the attribute makes the
 * WebView return relative addresses already resolved.
 */
package com.mellelix.co.task;

/**
 * Finds the stream of an ABC hoster page the way GetLinkMixDrop does, from the page's video
 * element, as an absolute http(s) address.
 */
public class GetLinkABC extends GetLinkMixDrop {

    @Override
    String findStreamScript() {
        return "(function(){var v=document.querySelector('video source[src],video[src]');"
                + "return v?v.src:'';})()";
    }
}
