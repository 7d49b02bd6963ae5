/*
 * Empty subclass: it behaves exactly as URLWebViewAPISdk8.
 */
package com.talredex.Straxis.WebView.Activity;

public class URLWebView extends URLWebViewAPISdk8 {
}
