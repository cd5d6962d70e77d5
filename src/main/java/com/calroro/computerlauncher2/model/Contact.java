/*
 * Plain holder for a contact's name, photo Uri, mobile number and id.
 */
package com.calroro.computerlauncher2.model;

import android.net.Uri;

public class Contact {

    public String name;
    public Uri photoURI;
    public String mobile_number;
    public String id;
}
