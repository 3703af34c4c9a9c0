/*
 * HttpRequest.open sends GET and DOWNLOAD as GET, and POST and POSTFILE as POST.
 */
package com.solmelio.gansu.common.http.core.param;

public enum RequestMethod {
    GET, POST, POSTFILE, DOWNLOAD
}
