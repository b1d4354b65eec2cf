// Replacement for XSnow's @Subscribe (not served by any registry), written for this project from the app's calls:
// marks a public one-argument method of a registered object as an event receiver.
package com.vise.xsnow.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
}
