/*
 * A two-valued answer, stored by name wherever a column is annotated EnumType.STRING.
 */
package com.ei.inspect.data;

public enum YesNo {
	YES, NO
}
