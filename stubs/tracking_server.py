#!/usr/bin/env python3
"""Stand-in for the tracking server (not the real service): takes the app's HTTP POST of tracked
events on this machine, prints what it received and answers 200.

Usage: python3 stubs/tracking_server.py [port]   (default 8765, the port of the app's
tracking.properties)
"""
import json
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        try:
            report = json.loads(body)
            events = report.pop("events", [])
            print(f"tracking report {self.path}: {json.dumps(report)}", flush=True)
            for event in events:
                print(f"  {event.get('type')}: {event.get('name')} = {event.get('value')} ({event.get('dateUTC')})", flush=True)
        except ValueError:
            print(f"tracking report {self.path}, not JSON: {body!r}", flush=True)
        self.send_response(200)
        self.send_header("Content-Length", "0")
        self.end_headers()

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    HTTPServer(("127.0.0.1", port), Handler).serve_forever()
