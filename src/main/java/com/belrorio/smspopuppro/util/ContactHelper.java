/*
 * Resolves a phone number in two steps. PhoneLookup gives the id and display name of the first
 * match, and that id then opens the contact's photo stream. An exception inside the try is printed
 * and swallowed, keeping whatever was found before it. If no photo was obtained, a mipmap looked
 * up by name is used instead.
 */
package com.belrorio.smspopuppro.util;

import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;

import com.belrorio.smspopuppro.model.Contact;

import java.io.InputStream;

public class ContactHelper {
    /**
     * Looks the number up in the contacts provider. An unknown number, or no access to the
     * contacts, gives a Contact with no id and no name, and the mipmap named defaultIcon as photo.
     */
    public static Contact getContact(Context context, String phoneNumber, String defaultIcon) {
        String contactId = null;
        String name = null;
        Drawable photo = null;
        try {
            // Uri.encode escapes characters such as the plus sign, so +15555550123 travels as
            // %2B15555550123 inside one path segment.
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[] {ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME},
                    null, null, null);
            if(cursor != null) {
                // Only the first row is read, so a number saved under several contacts resolves to
                // whichever row the provider returns first.
                if(cursor.moveToFirst()) {
                    contactId = cursor.getString(0);
                    name = cursor.getString(1);
                }
                cursor.close();
            }
            if(contactId != null) {
                InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),
                        ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId)));
                if(input != null) {
                    photo = Drawable.createFromStream(input, null);
                    input.close();
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        // Also reached for a known contact without a photo, so the fallback icon does not mean the
        // number is unknown. A null contact id is what marks that.
        if(photo == null) {
            Resources res = context.getResources();
            // Runs outside the try. getIdentifier returns 0 for a name with no matching mipmap,
            // and getDrawable(0) throws Resources.NotFoundException to the caller.
            photo = res.getDrawable(res.getIdentifier(defaultIcon, "mipmap", context.getPackageName()));
        }
        return new Contact(contactId, name, photo);
    }
}
