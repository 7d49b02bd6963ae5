/*
 * Inherits all of NewsDetailsWebView's behaviour without adding or overriding anything.
 */
package com.talredex.Straxis.Common.Activity;

public class NewsDetails extends NewsDetailsWebView {
}
