package com.tencent.mobwin.ad;

/** A response that could not be read or decoded. */
final class AdRequestException extends RuntimeException {
}
