// Webhandle stand-in: a handler's answer saying it wrote the response itself.
package com.velvetia.webhandle.output;

public class NoResponse {
}
