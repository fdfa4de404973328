package com.ei.inspect.exceptions;

/** thrown when a page that only a signed-in resident may see is asked for by someone else */
public class ResidentRequiredException extends RuntimeException {
}
