#!/usr/bin/env python3
"""Stand-in for the WNoDeS core, the server that commands the batch system and its machines
(not rebuilt here).

An SSL server on 127.0.0.1 (port: first argument, default 8555, as wn_cm.port) with the host
certificate of the test CA that stubs/make-certs.sh makes; it wants a client certificate of that CA.
It reads each request line that SSLSocketConnection.sendRequest sends (a cPickle dump of
{function: [properties]} whose newlines are sent as "1%2"), decodes it, prints the function name
with its properties, and answers one line that names what it received.
"""
import os
import pickle
import socket
import ssl
import sys

run = os.path.join(os.path.dirname(os.path.abspath(__file__)), "run")
port = int(sys.argv[1]) if len(sys.argv) > 1 else 8555
context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
context.load_cert_chain(os.path.join(run, "hostcert.pem"), os.path.join(run, "hostkey.pem"))
context.load_verify_locations(os.path.join(run, "ca.pem"))
context.verify_mode = ssl.CERT_REQUIRED

with socket.create_server(("127.0.0.1", port)) as server:
    print("WNoDeS core stand-in listening on 127.0.0.1:%d" % port, flush=True)
    while True:
        connection, _ = server.accept()
        try:
            with context.wrap_socket(connection, server_side=True) as tls:
                line = tls.makefile("rb").readline().rstrip(b"\n")
                request = pickle.loads(line.replace(b"1%2", b"\n"), encoding="latin1")
                for function, calls in request.items():
                    for properties in calls:
                        print(function, properties, flush=True)
                tls.sendall(("received %s\n" % " ".join(request)).encode())
        except (OSError, pickle.UnpicklingError, ValueError) as error:
            print("request refused:", error, flush=True)
