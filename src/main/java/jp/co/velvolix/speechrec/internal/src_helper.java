package jp.co.velvolix.speechrec.internal;

import com.sun.jna.PointerType;

/**
 * C type : src_helper
 */
public class src_helper extends PointerType {}
