package com.telvozo.controllers;

public interface IDualScreenController {
}
