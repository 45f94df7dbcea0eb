package com.zaltatro.dorvatia.modul.signin.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The sign-in state of the user: currDaySignin is 1 once the user has signed in today.
 */
public class SignInRecord implements BaseEntity {

    public int currDaySignin;
}
