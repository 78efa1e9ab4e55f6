package cn.uc.gamesdk.exception;

/** Stand-in for the UC game SDK's exception: the SDK was given no activity. */
public class AliLackActivityException extends Exception {
}
