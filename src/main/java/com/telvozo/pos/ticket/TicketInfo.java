package com.telvozo.pos.ticket;

public class TicketInfo {
}
