#!/usr/bin/env bash
# Stand-in for the grid PKI of a WNoDeS site: makes, at run time, into stubs/run/ (not committed),
# a test CA; the host certificate and unencrypted key in PEM (the SSL socket to the WNoDeS core,
# and the core stand-in); the CA in OpenSSL hash form (certificates/<hash>.0) for the trust
# validator; the HTTPS connector's key store and trust store (PKCS12, password changeit);
# two user certificates, "Test User" (in stubs/grid-mapfile) and "Other User" (not in it),
# in PEM for curl and in PKCS12 for Java clients.
set -euo pipefail
cd "$(dirname "$0")"
D=run
[ -f $D/done ] && exit 0
rm -rf $D && mkdir -p $D/certificates
O="/C=IT/O=WNoDeS Test"
openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "$O/CN=WNoDeS Test CA" \
	-keyout $D/ca.key -out $D/ca.pem 2>/dev/null
# the trust validator looks CAs up by the subject hash of OpenSSL before 1.0
cp $D/ca.pem $D/certificates/"$(openssl x509 -subject_hash_old -noout -in $D/ca.pem)".0
sign() { # name subject extensions
	openssl req -newkey rsa:2048 -nodes -subj "$2" -keyout $D/$1key.pem -out $D/$1.csr 2>/dev/null
	printf '%s\n' "$3" > $D/$1.ext
	openssl x509 -req -days 3650 -in $D/$1.csr -CA $D/ca.pem -CAkey $D/ca.key -CAcreateserial \
		-extfile $D/$1.ext -out $D/$1cert.pem 2>/dev/null
	openssl pkcs12 -export -name $1 -passout pass:changeit -in $D/$1cert.pem -inkey $D/$1key.pem -out $D/$1.p12
}
sign host "$O/CN=localhost" "subjectAltName=DNS:localhost,IP:127.0.0.1"
sign user "$O/CN=Test User" "extendedKeyUsage=clientAuth"
sign other "$O/CN=Other User" "extendedKeyUsage=clientAuth"
keytool -importcert -noprompt -alias ca -file $D/ca.pem -storetype PKCS12 -storepass changeit \
	-keystore $D/truststore.p12 >/dev/null
touch $D/done
