package com.tellebex.fusion.swift
