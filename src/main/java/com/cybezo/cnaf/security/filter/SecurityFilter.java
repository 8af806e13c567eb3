/*
 * Admits only HTTPS requests and tags each one with the caller's identity before passing it down
 * the filter chain. The DN comes from the first certificate in the client chain, or from the
 * original user when that certificate is a proxy, in OpenSSL slash form. It is stored as the
 * request attribute DN, with UserName set to the text after the last CN=. Clients without a
 * certificate get DN "nocert", and plain HTTP requests get 403 and never reach the chain.
 */
package com.cybezo.cnaf.security.filter;

import eu.emi.security.authn.x509.helpers.proxy.ExtendedProxyType;
import eu.emi.security.authn.x509.helpers.proxy.ProxyHelper;
import eu.emi.security.authn.x509.impl.OpensslNameUtils;
import eu.emi.security.authn.x509.impl.X500NameUtils;
import eu.emi.security.authn.x509.proxy.ProxyUtils;

import java.io.IOException;
import java.security.cert.X509Certificate;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SecurityFilter implements Filter {

	private static Log logger = LogFactory.getLog(SecurityFilter.class);
	
	/**
	 * @see Filter#init(FilterConfig)
	 */
	public void init(FilterConfig filterConfig) throws ServletException {
		/* Not yet implemented */
	}

	/**
	 * @see Filter#destroy()
	 */
	public void destroy() {
		/* Not yet implemented */
	}

	/**
	 * @see Filter#doFilter(ServletRequest, ServletResponse, FilterChain)
	 */
	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain)
			throws IOException, ServletException {

		X509Certificate[] certChain = null;
		// These defaults survive when a secure request yields no subject; "nocert" is the marker
		// the resource classes compare against.
		String clientDN = "nocert";
		String userName = "Unknown";

		logger.info("Processing security filter");

		if (servletRequest.isSecure()) {

			try {
				certChain = (X509Certificate[]) servletRequest.getAttribute("javax.servlet.request.X509Certificate");
			} catch (Exception e) {
				logger.warn("No client certificate found in request: " + e);
			}

			if(certChain == null){ // the user did not use any certificate!
				clientDN = "/O=VOMS/O=System/CN=Unauthenticated Client"; // placeholder DN for clients without a certificate
				logger.info("Cert is NULL!: " + certChain);
			}
			else{
				X509Certificate userCertificate = certChain[0]; // we need only the first
				ExtendedProxyType certType = null;

				// extract subjectDN from Proxy
				if (userCertificate.getSubjectDN() != null) {
					certType = ProxyHelper.getProxyType(userCertificate);
					// A proxy is mapped back to the DN of the user who issued it, so a proxy and
					// its owner's certificate give the same identity.
					if (certType.equals(ExtendedProxyType.NOT_A_PROXY)) {
						String rfcReadableString = X500NameUtils.getReadableForm(userCertificate.getSubjectX500Principal());
						// With false, the comma-separated RFC 2253 form becomes the slash form;
						// for example "CN=user1,O=Org" becomes "/O=Org/CN=user1".
						clientDN = OpensslNameUtils.convertFromRfc2253(rfcReadableString, false);
					}
					else {
						logger.info("The certificate is a user proxy");
						String rfcReadableString = X500NameUtils.getReadableForm(ProxyUtils.getOriginalUserDN(certChain));
						clientDN = OpensslNameUtils.convertFromRfc2253(rfcReadableString, false);
					}
				}
			}

			// The placeholder DN is translated into the "nocert" marker, and the comparison
			// ignores case.
			if(clientDN.equalsIgnoreCase("/O=VOMS/O=System/CN=Unauthenticated Client")){
				servletRequest.setAttribute("DN", "nocert");
			}
			else{
				servletRequest.setAttribute("DN", clientDN);
				String[] tokens = clientDN.split("CN=");
				// Keeps the text after the last CN=, so "/O=Org/CN=user1" gives "user1"; a DN with
				// no CN= yields the whole DN.
				userName = tokens[tokens.length-1];
				logger.info("Adding DN [" + clientDN + "] to request");
				logger.info("Adding User [" + userName + "] to request");
			}
			// Set on every HTTPS request; it stays "Unknown" when the client sent no certificate.
			servletRequest.setAttribute("UserName", userName);
			filterChain.doFilter(servletRequest, servletResponse);
		}
		else {
			logger.error("Access denied: client is connecting via HTTP");
			((HttpServletResponse) servletResponse).sendError(HttpServletResponse.SC_FORBIDDEN);
		}
	}
}
