package com.brinedor.adlib.event;

public enum EventLevel {
    normal,
    important
}
