/* Stand-in for Facebook Audience Network: an ad object as the listeners receive it. */
package com.facebook.ads;

public interface Ad {
}
