// Webhandle stand-in: the host loads this parameter's entity by the id in the named path/request parameter.
package com.velvetia.webhandle.composites.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Db {
	String value();
}
