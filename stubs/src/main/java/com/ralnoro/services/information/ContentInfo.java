// Stand-in for the information service's description of a folder's content.
package com.ralnoro.services.information;

public class ContentInfo {
}
