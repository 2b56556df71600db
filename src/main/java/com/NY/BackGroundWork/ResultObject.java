/*
 * Pairs a validity flag with a cause string, defaulting to false and empty.
 */
package com.NY.BackGroundWork;

public class ResultObject {
	public boolean isValid=false;
	public String strInvalidCause="";
	
	public ResultObject(boolean isValid,String strInvalidCause){
		this.isValid=isValid;
		this.strInvalidCause=strInvalidCause;
	}
}
