// Replacement for XSnow's IEvent (not served by any registry), written for this project from the app's calls:
// marker for events posted on the bus.
package com.vise.xsnow.event;

public interface IEvent {
}
