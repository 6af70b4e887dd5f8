#!/usr/bin/env python3
"""Stand-in for the central server of the road-traffic devices (not rebuilt: it commands field
devices) and for its map tiles. It answers the client's calls from the data beside it, kept in
memory, and serves one plain tile for every tile address. Usage: server.py [port], by default
the port of the client's settings."""
import base64
import json
import os
import sys
import time
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
SETTINGS = os.path.join(HERE, '..', 'src', 'main', 'resources', 'data', 'art.client', 'configuration.json')
STATES = {1: 'revision', 2: 'discarded', 3: 'violation', 4: 'sent', 5: 'processed'}


def read(name, mode='rb'):
    with open(os.path.join(HERE, name), mode) as f:
        return f.read()


devices = json.loads(read('devices.json'))
detections = json.loads(read('detections.json'))
reasons = json.loads(read('discard_reasons.json'))
tile = read('tile.png')
for detection in (d for listed in detections.values() for d in listed):
    for image in detection['images']:
        image['data'] = base64.b64encode(read(image.pop('file'))).decode()


def now():
    return int(time.time() * 1000)


def find_detection(device, number):
    return next((d for d in detections.get(device, []) if str(d['number']) == number), None)


def save_device(device):
    for i, stored in enumerate(devices):
        if device and (stored['@class'], stored['identifier']) == (device.get('@class'), device.get('identifier')):
            devices[i] = device
            return True
    return False


def set_detection(call, parameters):
    detection = find_detection(call['device'], parameters.get('number'))
    reason = next((r for r in reasons if str(r['code']) == parameters.get('discarded')), None)
    state = parameters.get('state')
    if detection is None or ('discarded' in parameters and reason is None) or (state and int(state) not in STATES):
        return False
    if call.get('bodycontent'):
        detection['images'] = [i for i in detection['images'] if i['name'] != 'Selected frame']
        detection['images'].append({'name': 'Selected frame', 'format': 'jpg', 'data': call['bodycontent']})
    if 'plate' in parameters:
        detection['vehicle']['neural']['plate'] = parameters['plate']
    if state:
        detection['state']['state'] = int(state)
        detection['state'][STATES[int(state)]] = {'timestamp': now()}
    if reason:
        detection['state']['discarded'] = dict({k: v for k, v in reason.items() if k != '@class'}, timestamp=now())
    return True


def answer(function, call):
    parameters = {p['name']: p['value'] for p in call.get('parameters') or []}
    if function == 'getDevices':
        return {'value': devices}
    if function == 'getDetections':
        return {'value': detections.get(call.get('device'), [])}
    if function == 'getDetection':
        detection = find_detection(call.get('device'), parameters.get('number'))
        return detection and {'value': [detection]}
    if function == 'getDiscardReasons':
        return {'value': reasons}
    if function == 'saveDevice':
        return {'response': save_device(parameters.get('device'))}
    if function == 'setDetection':
        return {'response': set_detection(call, parameters)}
    return None


class Handler(BaseHTTPRequestHandler):

    def do_GET(self):
        self.reply(tile if self.path.startswith('/tiles/') else None, 'image/png')

    def do_POST(self):
        call = json.loads(self.rfile.read(int(self.headers['Content-Length'])))
        result = answer(self.path.rsplit('/', 1)[-1], call)
        self.reply(result and json.dumps(result).encode(), 'application/json')

    def reply(self, body, content_type):
        self.send_response(200 if body else 404)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(body or b'')))
        self.end_headers()
        self.wfile.write(body or b'')

    def log_message(self, *args):
        pass


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else urlparse(json.loads(read(SETTINGS))['server']).port
    HTTPServer(('127.0.0.1', port), Handler).serve_forever()
