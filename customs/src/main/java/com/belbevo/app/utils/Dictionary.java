package com.belbevo.app.utils;

public class Dictionary {
	
	/**
	 * Returns the label for userType 0 to 11; any other value, negative included, gives an empty
	 * string.
	 */
	public static String mapUser(int userType) {
		return userType == 0 ? "国产现车" : userType == 1 ? "国产订单" : userType == 2 ? "中规现车" :
			userType == 3 ? "中规订单" : userType == 4 ? "美规现车" : userType == 5 ? "美规期货" : userType == 6 ? "中东现车" :
				userType == 7 ? "中东期货" : userType == 8 ? "加版现车" : userType == 9 ? "加版期货" :
					userType == 10 ? "欧版现车" : userType == 11 ? "欧版期货" : "";
	}

}
