// Stand-in for the information service's options of an internal account.
package com.ralnoro.services.information;

public class InternalLoginUserInfo {
}
