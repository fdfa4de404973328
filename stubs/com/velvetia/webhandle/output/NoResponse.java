// Stand-in for the unavailable webhandle framework: a handler's answer saying it wrote the response itself.
package com.velvetia.webhandle.output;

public class NoResponse {
}
