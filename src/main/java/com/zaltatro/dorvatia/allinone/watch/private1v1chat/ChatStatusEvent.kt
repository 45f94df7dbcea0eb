package com.zaltatro.dorvatia.allinone.watch.private1v1chat

class ChatStatusEvent
