package com.telvozo.pos.printer;

public class QueuedDoc {
}
