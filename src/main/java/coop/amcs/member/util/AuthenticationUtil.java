/*
 * The static authenticationDialog passes its message, title and context straight to
 * UtilDialog.showAuthenticationDialog and never reads the context stored by the constructor.
 */
package coop.amcs.member.util;

import android.content.Context;

public class AuthenticationUtil
{
    private Context mContext;

    public AuthenticationUtil(Context mContext)
    {
        this.mContext = mContext;
    }
    public static void authenticationDialog(String msg, String title,Context context)
    {
        UtilDialog.showAuthenticationDialog(msg,title,context);
    }
}
