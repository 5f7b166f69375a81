package com.syrivel.atouch.domain.qrcode;

/**
 * Plugin: the one factory registered in
 * META-INF/services/com.syrivel.atouch.domain.qrcode.DefaultQrCodeResponseResolverFactory gives
 * the resolver used when no resolver of the list accepts a code. It is kept out of that list,
 * since the default accepts every code.
 */
public interface DefaultQrCodeResponseResolverFactory extends QrCodeResponseResolverFactory {
}
